// Build step (generate-sources): puts each AAR's classes.jar on the class paths, rewrites the
// parts of the AARs' res that Debian's aapt (v1) can't read, runs aapt once over the app's res and
// every AAR's res (one table, so all R classes share ids) and writes Robolectric's test config.
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

// aapt v1 reads API 29 resources: no <id/> element, no repeated attr in a styleable, no format on
// an android: attr, and no android:lStar (API 31), which core still needs as a styleable entry.
def rewrite = { File xml ->
    def factory = DocumentBuilderFactory.newInstance()
    def doc = factory.newDocumentBuilder().parse(xml)
    def changed = false
    def elements = doc.getElementsByTagName('*')
    def all = (0..<elements.length).collect { elements.item(it) }
    all.each { el ->
        if (el.tagName == 'id' && el.parentNode?.nodeName == 'resources') {
            def item = doc.createElement('item')
            item.setAttribute('type', 'id')
            item.setAttribute('name', el.getAttribute('name'))
            el.parentNode.replaceChild(item, el)
            changed = true
        } else if (el.tagName == 'declare-styleable') {
            def seen = [] as Set
            def kids = el.childNodes
            (0..<kids.length).collect { kids.item(it) }.findAll { it.nodeName == 'attr' }.each { attr ->
                def name = attr.getAttribute('name')
                if (!seen.add(name)) { el.removeChild(attr); changed = true; return }
                if (name == 'android:lStar') {
                    attr.setAttribute('name', 'android_lStar')
                    attr.setAttribute('format', 'float')
                    changed = true
                } else if (name.startsWith('android:') && attr.hasAttribute('format')) {
                    attr.removeAttribute('format')
                    changed = true
                }
            }
        } else if (el.tagName == 'item' && el.getAttribute('name') == 'android:lStar') {
            el.parentNode.removeChild(el)
            changed = true
        } else if (el.hasAttribute('android:lStar')) {
            el.removeAttribute('android:lStar')
            changed = true
        }
    }
    if (changed) {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml))
    }
}

def resDirs = []
def packages = [] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.exists()) {
            res.eachDir { d ->
                if (d.name.startsWith('values') || d.name.startsWith('color')) {
                    d.eachFileMatch(~/.*\.xml/) { rewrite(it) }
                }
            }
        }
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = handler
    }
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) {
        resDirs << res
        def manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, 'AndroidManifest.xml'))
        packages << manifest.documentElement.getAttribute('package')
    }
}

def basedir = project.basedir
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def command = [project.properties['aapt'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', new File(basedir, 'src/main/AndroidManifest.xml').path,
               '-S', new File(basedir, 'src/main/res').path]
resDirs.each { command += ['-S', it.path] }
command += ['-I', project.properties['framework.res'],
            '--custom-package', 'at.lorlerex.lpa_noventa',
            '--extra-packages', packages.join(':'),
            '-J', rDir.path, '-F', apk.path]
def process = command.execute()
def errors = new StringBuffer()
process.consumeProcessOutput(System.out, errors)
if (process.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + errors)
}
project.addCompileSourceRoot(rDir.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(basedir, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${apk.path}
android_custom_package=at.lorlerex.lpa_noventa
"""
