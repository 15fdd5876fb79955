/*
 * Reads a document stored as a zip archive. readPart opens the archive as a zip file system,
 * copies its /document.xml entry to a temporary file and hands that file to a DocumentProviderXML,
 * which shares this provider's data reader and data provider. While that XML is parsed,
 * DataReaderZip either copies each resource entry out of the archive at once or, for lazy
 * entities, only records it in the data provider. DataImporterZip later reopens the archive in
 * init, copies the recorded resources of one entity per importEntity call, and releases the
 * archive in close. The open file system is state shared through the provider, and readData and
 * importEntity need it to be open when they run.
 */
package Cvt.Import;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DocumentProviderZip extends DocumentProvider {
    
    private File _file; // fichier d'origine
        
    public DocumentProviderZip (File openFile) {
        _file = openFile;
        setDataProvider( new DataProvider());
        setDataReader (new DataReaderZip(this));
        setDataImporter (new DataImporterZip(this));
    }
    
    
    @Override
    public String getDocumentName() {
        // An empty name stands in when no file was given.
        return (_file == null) ? "" : _file.getName();
    }

    @Override
    public File getFile() {
        return _file;
    }
    
    /**
     * Zip file system opened by readPart or DataImporterZip.init and set back to null when they
     * close it; entry paths from the document are resolved against it.
     */
    private FileSystem _zipFileSystem = null;
    
    protected FileSystem getFileSystem() { 
        return _zipFileSystem;
    }
    
    protected void setFileSystem(FileSystem fs) {
        _zipFileSystem = fs;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    // -----------------------------------------------------------------------------------------
    @Override
    public boolean readPart (Document document, int fileTypeFlag, final int part, 
                                                                        GRIFMessages msgs) {
        assert(document != null);
        
        // garde la référence au document
        setDocument(document);
        
        File openFile = getFile();
        
        // A missing archive is reported through msgs as a FileNotFoundException instead of being
        // thrown.
        if (!openFile.exists()) {
            // fichier à ouvrir introuvable
            msgs.addException (new FileNotFoundException (
                ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", 
                openFile.getAbsolutePath())));
           return false;
        }
      
        // extrait le fichier document.xml du zip dans un fichier temporaire puis le lit
        File documentXMLFile = null;
        boolean ok = false;
        
        try {
            // create a map and pass it as an argument to newFileSystem 
            Map<String, String> env = new HashMap<>();

            // ne pas créer le zip s'il n'existe pas
            env.put("create", "false");

            URI urif = getFile().toURI();
            // The jar: scheme selects the zip file system provider, so file:/tmp/a.zip becomes
            // jar:file:/tmp/a.zip; create=false makes opening fail rather than create an empty
            // archive.
            URI uri = URI.create("jar:" + urif.toASCIIString());
            
            setFileSystem(FileSystems.newFileSystem(uri, env));

            // chemin du fichier document.xml dans le zip
            Path pathInZipfile = getFileSystem().getPath("/document.xml");
            
            documentXMLFile = TemporaryFileCreator.createTempFile("tmpReadDoc", ".xml");
            // The temporary copy is removed only when the JVM exits, not when reading ends.
            documentXMLFile.deleteOnExit();
            
            Path pathExternal = documentXMLFile.toPath();
            
            // copie le fichier interne "document.xml" du zip vers le fichier temporaire
            Files.copy(pathInZipfile, pathExternal, StandardCopyOption.REPLACE_EXISTING);
                    
            // lecture du fichier XML extrait
            DocumentProviderXML docProviderXML = new DocumentProviderXML(documentXMLFile, this);   
            docProviderXML.setLazyLoad(isLazyLoad());
            
            // Les composants de docProviderXML doivent être les objets de DocumentProviderZip !!!
            docProviderXML.setDataReader(getDataReader());
             
            // Sharing the reader sends the XML parse's entity and data callbacks to DataReaderZip,
            // which copies from this archive; sharing the provider keeps the recorded entities
            // here for later import.
            docProviderXML.setDataProvider(getDataProvider());
            
            // The parse runs while the archive is still open, which is what lets readData copy
            // resources from it.
            ok = docProviderXML.readPart (document, fileTypeFlag, part, msgs);
            if (!ok) {
                return false;
            }
        
        } catch (Exception e) {
            // Any failure, including an archive with no document.xml entry, is added to msgs and
            // reported as false.
            msgs.addException(e);
            return false;
        } finally {
            try {
                // This also runs on the early returns, so the archive is closed on every path;
                // close errors are ignored and the field is cleared so no stale file system is
                // reused.
                if (getFileSystem() != null) getFileSystem().close();  
                setFileSystem(null);
            } catch (Exception e2) {
            }
        }
        
        // Deferred import is scheduled only after a successful lazy read of part 0; invokeLater
        // runs it on the Swing event thread after the pending interface events.
        if (isLazyLoad() && ok && (part == 0)) {
            // importation différée des données des entités,
            // lancée après les traitements en cours de l'interface
            SwingUtilities.invokeLater (new DocumentProvider.DocumentEntityImporter(document));
           
        }      
        
        return ok;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            
    

    public static class DataReaderZip implements DataReader {
        
        // contient la référence au document provider
        private DocumentProviderZip _docProvider;
        
        public DataReaderZip (DocumentProviderZip docProvider) {
            _docProvider = docProvider;
        }
            
        /**
         * Lazy flag of the entity currently being read, set in startEntity and applied to each
         * readData until the next startEntity.
         */
        private boolean _lazy = false;
        
        @Override
        public void startEntity (LazyDocumentEntity entity) {
            // Each entity starts as neither imported nor loaded and is registered with the shared
            // data provider.
            entity.setImported(false);
            entity.setLoaded(false);
            _lazy = entity.isLazy(_docProvider);
            _docProvider.getDataProvider().addEntity(entity);
        }
        
        @Override
        public void readData (LazyDocumentData data) throws IOException  {
                        
            if (_lazy) {
                // importation différée: la donnée est seulement mémorisée
               _docProvider.getDataProvider().addLazyDocumentData(data);
            } else {
            
            // copie les fichiers de ressources intérieures dans leur position extérieure    
            FileSystem fs = _docProvider.getFileSystem();
            Path internFilePath = fs.getPath(data.getURI());
            // The local data is expected to be the destination File for this resource.
            Path exernalFilePath = ((File) data.getLocalData()).toPath();
            Files.copy(internFilePath, exernalFilePath, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        
        
        @Override
        public void endEntity(LazyDocumentEntity entity) {
            // A non-lazy entity is complete once its files were copied during reading; a lazy one
            // stays unimported so importEntity will copy it later.
            entity.setImported(!_lazy);
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            
    
    public static class DataImporterZip implements DataImporter {

        private DocumentProviderZip _docProvider;
        
        public DataImporterZip (DocumentProviderZip docProvider) {
            _docProvider = docProvider;
        }
        
        
        /**
         * Opens the archive the same way readPart does; it must run before importEntity, and close
         * must follow it.
         */
        @Override
        public void init() throws IOException {
            // create a map and pass it as an argument to newFileSystem 
            Map<String, String> env = new HashMap<>();

            // ne pas créer le zip s'il n'existe pas
            env.put("create", "false");

            URI urif = _docProvider.getFile().toURI();
            URI uri = URI.create("jar:" + urif.toASCIIString());
            
            _docProvider.setFileSystem(FileSystems.newFileSystem(uri, env));
        }
        
        
        @Override
        public void importEntity(LazyDocumentEntity entity, GRIFMessages msgs) {
            // Already imported entities are skipped, so repeated calls do not copy their files
            // twice.
            if (entity.isImported())
                return;
            
            FileSystem fs = _docProvider.getFileSystem();
            
            // données de l'entité à importer
            List<LazyDocumentData> datas = 
               _docProvider.getDataProvider().getDatas(entity);
            
            assert (datas != null);
            
            for (LazyDocumentData data : datas) {
                try {
                    // copie les fichiers de ressources intérieures dans leur position extérieure     
                    Path internFilePath = fs.getPath(data.getURI());
                    Path exernalFilePath = ((File) data.getLocalData()).toPath();
                    Files.copy(internFilePath, exernalFilePath, StandardCopyOption.REPLACE_EXISTING);
                    Loggeur.log(Loggeur.FINE, "Importing file " + exernalFilePath.toString());
                }
                catch (Exception e) {
                    // A failed copy becomes a warning and the loop moves on to the remaining files
                    // of the entity.
                    msgs.addWarning (e.getMessage());
                }
            }
            
            // The entity is marked imported even when some copies failed, so those files are not
            // tried again.
            entity.setImported(true);
        }

        @Override
        public void close() {
            try {
                // Releases the archive opened by init; the provider then holds null until the next
                // open.
                _docProvider.getFileSystem().close();
                _docProvider.setFileSystem(null);
            } catch (IOException e) {
            }
        }
    }
}
